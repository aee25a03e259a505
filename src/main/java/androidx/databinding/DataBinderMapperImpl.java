package androidx.databinding;

/**
 * Entry point that DataBindingUtil loads by name: merges the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.melbetor.prvn.cngpumpsforme.DataBinderMapperImpl());
    }
}
