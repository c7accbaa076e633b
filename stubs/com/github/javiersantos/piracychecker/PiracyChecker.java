package com.github.javiersantos.piracychecker;

/**
 * Stand-in for the licence checker library (not served by any registry). MainActivity.W() names
 * this type only as its return type and returns null, so the program runs no licence check; this
 * stand-in has no way to grant a licence.
 */
public class PiracyChecker {
}
