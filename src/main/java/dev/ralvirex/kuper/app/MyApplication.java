package dev.ralvirex.kuper.app;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

import unnamed.AppInit;
import unnamed.AppInitState;
import unnamed.ClassRef;
import unnamed.ClassRefs;
import unnamed.ColorUtils;
import unnamed.ComponentSet;
import unnamed.ContextFunction;
import unnamed.ExtrasMap;
import unnamed.FactoryEntry;
import unnamed.FactoryWrapper;
import unnamed.LazyHolder;
import unnamed.ListUtils;
import unnamed.Loader;
import unnamed.LoaderBuilder;
import unnamed.LoaderFactory;
import unnamed.LoaderOptions;
import unnamed.MergedFunction;
import unnamed.OptionKey;
import unnamed.RuntimeConfig;
import unnamed.TargetType;

public final class MyApplication extends Application implements LoaderFactory {

    @Override
    public final Loader newLoader(final Context context) {
        LoaderBuilder builder = new LoaderBuilder(context);
        OptionKey baseKey = LoaderOptions.BASE_KEY;
        ExtrasMap extras = (ExtrasMap) builder.extras;
        OptionKey flagKey = LoaderOptions.FLAG_KEY;
        Boolean disabled = Boolean.FALSE;
        // FALSE is stored under FLAG_KEY before build, so the built loader sees it.
        extras.values.put(flagKey, disabled);
        ArrayList firstGroup = new ArrayList<>();
        ArrayList secondGroup = new ArrayList<>();
        ArrayList thirdGroup = new ArrayList<>();
        ArrayList entryGroup = new ArrayList<>();
        ArrayList lastGroup = new ArrayList<>();
        MergedFunction function = new MergedFunction((byte) 6);
        FactoryWrapper wrapper = new FactoryWrapper(new MergedFunction(function, (byte) 23));
        ClassRef targetClass = ClassRefs.of(TargetType.class);
        entryGroup.add(new FactoryEntry(wrapper, targetClass, (byte) 2));
        // Only the fourth list holds an entry. The other four groups are passed empty.
        builder.components = new ComponentSet(
                ListUtils.toList(firstGroup),
                ListUtils.toList(secondGroup),
                ListUtils.toList(thirdGroup),
                ListUtils.toList(entryGroup),
                ListUtils.toList(lastGroup));
        ContextFunction primary = new ContextFunction(context, (byte) 0);
        builder.primarySource = new LazyHolder(primary);
        ContextFunction secondary = new ContextFunction(context, (byte) 1);
        builder.secondarySource = new LazyHolder(secondary);
        return builder.build();
    }

    @Override
    public final void attachBaseContext(final Context base) {
        // Night mode is applied to the base context before the superclass attaches it. A null base
        // skips straight to the superclass.
        if (base != null) {
            ColorUtils.applyNightMode(base);
        }
        super.attachBaseContext(base);
    }

    public final void initializeApp() {
        super.onCreate();
        // Reads static state so the owning classes get initialized at startup
        AppInitState state = AppInit.STATE;
        int value = RuntimeConfig.VALUE;
    }

    @Override
    public final void onCreate() {
        // Clears "animations_enabled" from the "jfdb_confs" preferences on every start, before
        // initializeApp runs. apply() writes asynchronously, so this does not block startup.
        getSharedPreferences("jfdb_confs", 0)
                .edit()
                .remove("animations_enabled")
                .apply();
        // Application.onCreate is reached only through initializeApp, which calls super.onCreate
        // itself.
        initializeApp();
    }
}
