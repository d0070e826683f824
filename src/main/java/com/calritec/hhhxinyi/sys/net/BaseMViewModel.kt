/*
 * Launches coroutines in viewModelScope with one of two error paths. The first launchUI attaches
 * handler, which converts an uncaught failure to ApiException and logs it. The handler then posts
 * it to error and shows it through ErrorNotifier. The second launchUI catches any Exception thrown
 * by block and passes it to the caller's lambda.
 */
package com.calritec.hhhxinyi.sys.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.base.net.exception.ApiException
import com.android.base.net.exception.ExceptionConverter
import com.android.base.util.LogUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseMViewModel: ViewModel() {
    /**
     * This flag is shared by all launches and is read when a failure happens, so the latest
     * launchUI call decides how an earlier job's error is shown.
     */
    internal var canshowError = true
    internal val _error by lazy { MutableLiveData<ApiException>() }
    val error: LiveData<ApiException> = _error

    val handler = CoroutineExceptionHandler { _, exception ->
        val e = ExceptionConverter.toApiException(exception)
        LogUtil.log("[网络报错launch】===$e==" + Thread.currentThread().name);
        _error.value = e
        ErrorNotifier.show(e, canshowError)
    }

    fun launchUI(canshowError:Boolean = true, block: suspend CoroutineScope.() -> Unit): Job {
        this@BaseMViewModel.canshowError = canshowError
        return viewModelScope.launch(CoroutineName("【接口异常处理】") + handler){
            block()
        }
    }

    fun launchUI(error:(Exception)->Unit, block: suspend CoroutineScope.() -> Unit): Job {
        // Errors on this path reach only the error lambda, never the error LiveData or
        // ErrorNotifier.
        return viewModelScope.launch(){
            try{
                block()
            }catch (e:Exception){
                error(e)
            }
        }
    }
}
