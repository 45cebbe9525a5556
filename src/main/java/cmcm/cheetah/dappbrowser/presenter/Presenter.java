package cmcm.cheetah.dappbrowser.presenter;

/**
 * Lifecycle object bound to an UI component
 */
public interface Presenter<V> {
    /**
     * Can run more than once per presenter; implementations guard their one-time setup with a
     * flag.
     */
    void attach(V view);

    void stop();

    /**
     * 断开{@link android.view.View}、{@link android.app.Activity}等这些非静态视图对象引用
     */
    void destroy();
}
