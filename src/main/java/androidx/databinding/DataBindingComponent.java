package androidx.databinding;

/**
 * The component interface that the data binding library expects the app to provide; this app's layouts
 * use no binding adapters, so it declares none.
 */
public interface DataBindingComponent {
}
