/*
 * Observer whose callbacks all do nothing, so items, completion and errors are discarded.
 */
package com.calritec.hhhxinyi.bus.net.remote.base

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class NoopObserver<T> : Observer<T> {
    override fun onComplete() {
    }

    override fun onSubscribe(disposable: Disposable) {
    }

    override fun onNext(vm: T) {
    }

    override fun onError(throwable: Throwable) {

    }
}
