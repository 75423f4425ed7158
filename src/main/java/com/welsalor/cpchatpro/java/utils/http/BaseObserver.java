/*
 * Adapts an RxJava Observer to two callbacks: each emitted value goes to onSuccess, and any
 * failure becomes a status code and text for onError(int, String).
 */
package com.welsalor.cpchatpro.java.utils.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Observer of one API call: the parsed answer goes to onSuccess, any failure to onError with the
 * HTTP status (or -1) and the exception text, which BaseActivity.showToastMsg maps to a message.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // Only a Retrofit HttpException carries an HTTP status, e.g. 404; any other failure, such
        // as a network error, reports -1.
        int code = e instanceof HttpException ? ((HttpException) e).code() : -1;
        onError(code, e.toString());
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T data);

    protected abstract void onError(int errorCode, String errorMessage);
}
