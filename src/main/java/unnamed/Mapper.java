package unnamed;

public interface Mapper extends MapperBase {
   /**
    * Takes and returns Object, so callers cast the result.
    */
   Object map(Object value);
}
