package android.databinding;

/** What the data-binding build generates when no binding adapters need instances: an empty component. */
public interface DataBindingComponent {
}
