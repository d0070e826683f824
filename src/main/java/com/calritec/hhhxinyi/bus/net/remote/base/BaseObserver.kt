/*
 * RxJava Observer base that tracks its subscription in an optional CompositeDisposable and routes
 * results to onSuccess and errors to onFailure. onSubscribe stores the Disposable and calls
 * onBefore. onNext, onError and onComplete all end in finish, which removes the subscription once.
 * By default, failures go to ErrorHandler.
 */
package com.calritec.hhhxinyi.bus.net.remote.base

import com.android.base.net.exception.ApiException
import com.android.base.net.exception.ExceptionConverter
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.util.EndConsumerHelper
import java.io.PrintWriter
import java.io.StringWriter

abstract class BaseObserver<VM>(var compositeDisposable: CompositeDisposable?) :
    Observer<VM> {

    private fun finish() {
        compositeDisposable?.also {
            // CompositeDisposable.remove also disposes, so after the first onNext the upstream is
            // cancelled and no later items arrive. With a null composite nothing is disposed.
            // Nulling both fields makes any later finish call a no-op.
            compositeDisposable?.remove(disposable!!)
            compositeDisposable = null
            disposable = null
        }
    }

    open fun onBefore() {}

    var disposable: Disposable? = null
        private set

    override fun onSubscribe(disposable: Disposable) {
        // A second onSubscribe while a disposable is already held fails validation, and that
        // disposable is neither added nor stored.
        if (EndConsumerHelper.validate(this.disposable, disposable, this@BaseObserver::class.java)) {
            compositeDisposable?.add(disposable)
            this.disposable = disposable
            onBefore()
        }
    }

    abstract fun onSuccess(vm: VM)

    /**
     * 允许在不处理的情况下覆盖该方法
     * 可用于对指定错误进行处理
     */
    open fun onFailure(ex: ApiException?) {

        ErrorHandler.handleApiException(ex)
        uploadErrorMessage(ex)
    }


    override fun onNext(vm: VM) {
        onSuccess(vm)
        finish()

    }

    override fun onError(throwable: Throwable) {
        onFailure(ExceptionConverter.convert(throwable))
        throwable.printStackTrace()
        finish()
    }

    override fun onComplete() {
        finish()
    }

    protected fun uploadErrorMessage(throwable: ApiException?) {
        try {
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            throwable?.printStackTrace(printWriter)
            printWriter.flush()
            printWriter.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
