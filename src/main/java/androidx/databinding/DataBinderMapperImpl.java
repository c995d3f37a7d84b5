package androidx.databinding;

/**
 * The mapper DataBindingUtil looks up; it hands layouts to the app's pru.cd.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new pru.cd.DataBinderMapperImpl());
    }
}
