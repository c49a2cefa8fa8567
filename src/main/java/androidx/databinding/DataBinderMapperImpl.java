package androidx.databinding;

/**
 * The merged mapper that DataBindingUtil loads by this name (the Android build generates it): it
 * adds the app's mapper, which brings in the mappers of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.eldatro.app.DataBinderMapperImpl());
  }
}
