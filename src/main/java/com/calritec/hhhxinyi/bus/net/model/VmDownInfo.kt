/*
 * Describes a downloadable app (package, name, logo, link) that acts as an adsdk DownloadTask and
 * can be tied to a task. When its download completes and a task id is set, it registers itself
 * with AppInstallReceiver. onInstalled then requests the task reward and, on success, notifies the
 * IUiChange given through setUiChange. Without a task id it only logs.
 */
package com.calritec.hhhxinyi.bus.net.model

import com.android.base.text.StringUtils
import com.android.base.util.LogUtils
import com.coohua.adsdkgroup.listener.DownloadTask
import com.coohua.adsdkgroup.listener.IUiChange
import com.calritec.hhhxinyi.api.service.TaskRewardService
import com.calritec.hhhxinyi.bus.net.remote.base.BaseObserver
import com.calritec.hhhxinyi.bus.net.remote.model.RewardResult
import com.calritec.hhhxinyi.sys.component.broadcast.AppInstallReceiver
import com.google.gson.annotations.SerializedName

/**
 * 文件下载产生的数据
 */
class VmDownInfo : BaseVm(), DownloadTask {
    /**
     * Gson fills this from the JSON key "productBagName"; packageName() requires it to be
     * non-null.
     */
    @SerializedName("productBagName") var pkgName: String? = null
        private set
    var productName: String = ""
        private set
    var logoPic: String? = null
        private set
    var download: String? = null //下载链接
        private set
    private var taskId: String? = null
    /**
     * Transient keeps the callback out of Gson serialization, and therefore out of toString.
     */
    @Transient
    private var iUiChange: IUiChange? = null


    fun setTaskId(taskId: String?) {
        this.taskId = taskId
    }


    override fun onInstalled() {
        // 有任务 id 时才需要去完成应任务
        if (StringUtils.isNotEmpty(taskId)) {
            // taskId must be numeric text, because toInt throws otherwise. Passing a null
            // compositeDisposable means the request is not tracked for disposal.
            TaskRewardService.instance().fetchTaskReward(taskId!!.toInt())
                .subscribe(object : BaseObserver<RewardResult>(null) {
                    override fun onSuccess(vm: RewardResult) {
                        LogUtils.log("##== 任务完成",packageName())
                        iUiChange?.onChange()
                    }
                })
        }
    }

    override fun packageName(): String {
        return pkgName!!
    }

    override fun onDownloadComplete() {
        if (StringUtils.isNotEmpty(taskId)) {
            LogUtils.log("##== 外部导流任务 加入监听安装完成广播 ",packageName())
            AppInstallReceiver.register(this)
        } else {
            LogUtils.log("##== 导流任务下载完成 ",packageName())
        }
    }

    override fun setUiChange(iUiChange: IUiChange) {
        this.iUiChange = iUiChange
    }


}
