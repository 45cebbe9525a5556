package cmcm.cheetah.dappbrowser.view.custom.loopviewpager.listener;

/**
 * <h1> 创建每个条目的监听</h1>
 */

public interface OnCreateItemViewListener {
}
