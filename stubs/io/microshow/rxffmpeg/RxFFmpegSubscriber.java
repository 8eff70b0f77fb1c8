// Stand-in for RxFFmpeg (io.microshow.rxffmpeg), not served: the subscriber a command reports to.
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress> {

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public void onNext(RxFFmpegProgress progress) {
        onProgress(progress.progress, progress.progressTime);
    }

    @Override
    public void onError(Throwable t) {
        if (t instanceof RxFFmpegInvoke.CancelledException) {
            onCancel();
        } else {
            onError(String.valueOf(t.getMessage()));
        }
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
