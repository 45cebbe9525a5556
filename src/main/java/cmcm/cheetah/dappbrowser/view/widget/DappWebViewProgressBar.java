package cmcm.cheetah.dappbrowser.view.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.blockchain.dapp.browser.R;

public class DappWebViewProgressBar extends FrameLayout {

    /**
     * WebView加载进度条
     */
    private ProgressBar progressBar;

    private ValueAnimator progressAnimator;

    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // WebView加载结束，隐藏进度条
                    animateProgress(100, 200, new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(GONE);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 从0加载到80的动画
     */
    ValueAnimator loadingAnimator = null;

    private boolean loadFailed = false;

    public DappWebViewProgressBar(Context context) {
        super(context);

        initView();
    }

    public DappWebViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }


    public void setProgressDrawable(Drawable drawable) {
        if (drawable != null) {
            progressBar.setProgressDrawable(drawable);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.dapp_progress_bar, this);

        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding stops both animators and resets to 0, so the next show starts from an empty bar.
        if (visibility != VISIBLE) {
            cancelAnimations();
        }

        super.setVisibility(visibility);
        if (visibility != VISIBLE && progressBar != null) {
            progressBar.setProgress(0);
        }
    }

    /**
     * 更新ProgressBar进度
     *
     * @param pointerTo 目标位置
     * @param duration  动画时间
     */
    private void animateProgress(final int pointerTo, long duration, final Runnable onEnd) {
        // Both animators drive the same bar; cancelling both leaves only this one writing
        // progress.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }

        progressAnimator = ObjectAnimator.ofInt(progressBar.getProgress(), pointerTo);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int value = (int) animation.getAnimatedValue();
                progressBar.setProgress(value);
            }
        });

        if (onEnd != null)
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onEnd.run();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
    }

    /**
     * 这是WebView传过来的加载进度
     */
    private void updateProgress(int value) {
        // 0 and 100 are ignored. Completion is handled by onPageFinished and the delayed hide.
        if (value == 0 || value == 100) {
            return;
        }

        // Above 80 the bar only moves forward. It smooths over 200 ms only after the 0→80
        // animation has ended and cleared loadingAnimator; until then that animation keeps
        // control.
        if (value > 80) {
            int currentProgress = progressBar.getProgress();
            if (currentProgress >= value) {
                return;
            }
            if (loadingAnimator == null) {
                // 当加载进度>80的时候，进行平滑处理
                if (progressAnimator != null) {
                    progressAnimator.cancel();
                }
                progressAnimator = ObjectAnimator.ofInt(currentProgress, value);
                progressAnimator.setDuration(200);
                progressAnimator.setInterpolator(new DecelerateInterpolator());
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final int value = (int) animation.getAnimatedValue();
                        progressBar.setProgress(value);
                    }
                });
                progressAnimator.start();
            }
        } else if (loadFailed == false) {
            if (getVisibility() != VISIBLE) {
                // 加载时才显示进度条
                setVisibility(View.VISIBLE);
                // 从0平滑过渡到80%
                startLoadingAnimation(0, 80);
            }
        }
    }

    /**
     * 加载中动画,从from加载到to
     *
     * @param from 从from
     * @param to   加载到to
     */
    private void startLoadingAnimation(int from, int to) {
        // Only one loading run at a time. Its end nulls the field, which is what lets values above
        // 80 take over.
        if (loadingAnimator == null) {
            loadingAnimator = ObjectAnimator.ofInt(from, to);
            loadingAnimator.setDuration(1500);
            loadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            loadingAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    loadingAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int value = (int) animation.getAnimatedValue();
                    progressBar.setProgress(value);
                }
            });
            loadingAnimator.start();
        }
    }

    /**
     * 取消动画
     */
    public void cancelAnimations() {
        if (loadingAnimator != null) {
            // Update listeners are removed before cancel, so no further setProgress lands after
            // the bar is hidden.
            loadingAnimator.removeAllUpdateListeners();
            loadingAnimator.cancel();
            loadingAnimator = null;
        }

        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    /**
     * WebView加载结束
     */
    private void scheduleHide() {
        // Hides 1 s after the page finishes. A new page start within that second cancels the hide.
        hideHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 取消原有的隐藏进度条计划
     */
    private void cancelHide() {
        hideHandler.removeMessages(1);
    }

    public void startLoad(String url) {
        if (!"about:blank".equals(url)) {
            // A new explicit load clears the failure flag that otherwise keeps the bar hidden.
            loadFailed = false;
            onPageStarted(null, url, null);
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // After an error the bar stays hidden until startLoad clears loadFailed.
        if (!"about:blank".equals(url) && !loadFailed) {
            // 加载新的页面
            cancelHide();
            if (getVisibility() != VISIBLE) {
                progressBar.setProgress(0);
                setVisibility(View.VISIBLE);
                // 加载非about:blank页面时才显示进度条
                startLoadingAnimation(0, 80);
            }
        }
    }

    public void onPageFinished(WebView view, String url) {
        if (!"about:blank".equals(url)) {
            scheduleHide();
        }
    }

    public void onProgressChanged(WebView view, int progress) {
        // A null view is allowed here and always forwards the progress.
        if (view == null || !"about:blank".equals(view.getUrl())) {
            updateProgress(progress);
        }
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!"about:blank".equals(failingUrl)) {
            // Marks the load as failed so later progress of 80 or less won't reshow the bar.
            loadFailed = true;
            setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops any pending hide so the handler doesn't act on a detached view.
        if (hideHandler != null)
            cancelHide();
        if (progressBar != null)
            progressBar.clearAnimation();
    }
}
