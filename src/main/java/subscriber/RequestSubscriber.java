package subscriber;

import rx.Subscriber;

/**
 * 请求的订阅者，调用方自己处理 onNext/onError/onCompleted
 */
public abstract class RequestSubscriber<T> extends Subscriber<T> {
}
