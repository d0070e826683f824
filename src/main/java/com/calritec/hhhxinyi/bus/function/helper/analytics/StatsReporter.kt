package com.calritec.hhhxinyi.bus.function.helper.analytics

import com.calritec.hhhxinyi.appinfo.AppInfoStore

/**客户端日志埋点以及基础信息上报
 *
 */
object StatsReporter {

    /**事件点击
     * @param page 页面名
     * @param name 点击元素名
     */
    fun trackElementClick(page: String?, name: String?) {
        // Click events without a target; trackElementClickWithUri adds "element_uri" to the same
        // "AppClick" event.
        TrackEvent.create("AppClick")
            .putString("element_page", page)
            .putString("element_name", name)
            .submit()
    }

    /**带指向的事件点击
     * @param page 页面名
     * @param name 点击元素名
     * @param uri 事件指向
     */
    fun trackElementClickWithUri(page: String?, name: String?, uri: String?) {
        TrackEvent.create("AppClick")
            .putString("element_page", page)
            .putString("element_name", name)
            .putString("element_uri", uri)
            .submit()

    }

    /**页面浏览
     * @param pageName 页面名
     */
    fun trackPageView(pageName: String) {
        // Puts the page name under "extend1", whereas trackPage and trackPageWithUri put it under
        // "page_name" on the same event.
        TrackEvent.create("AppPageView")
            .putString("extend1", pageName)
            .submit()
    }

    /**页面浏览
     * @param pageName 页面名
     */
    fun trackPage(pageName: String?) {
        TrackEvent.create("AppPageView")
            .putString("page_name", pageName)
            .submit()

    }

    /**页面浏览
     * @param pageName 页面名
     * @param uri 页面指向
     */
    fun trackPageWithUri(pageName: String?, uri: String?) {
        TrackEvent.create("AppPageView")
            .putString("page_name", pageName)
            .putString("element_uri", uri)
            .submit()
    }

    /**事件状态调用
     * @param pageName 页面名
     * @param name 事件名
     */
    fun trackStatus(pageName: String?, name: String?) {
        TrackEvent.create("AppStatus")
            .putString("element_page", pageName)
            .putString("element_name", name)
            .submit()
    }


    /** APP 使用情况上报
     * @param beginTime 统计开始时间
     * @param endTime 统计结束时间
     * @param differentTime 停留时间
     */
    fun trackAppUse(beginTime: Long, endTime: Long, differentTime: Long) {
        // All three values are passed through unchanged. Nothing here checks that differentTime
        // matches endTime minus beginTime.
        TrackEvent.create("AppUse")
            .putLong("begin_time", beginTime)
            .putLong("end_time", endTime)
            .putLong("minus",differentTime)
            .submit()
    }


    /**eruser 事件上报
     *
     *  @param extend extend1 字段值
     */
    fun trackUserEvent(extend:Int) {
        // Sends only the given integer as "extend1", plus the common properties added when the
        // event is sent.
        TrackEvent.create("eruser")
            .putInt("extend1",extend)
            .submit()
    }

    /**
    启动统计
     */
    fun trackStartup() {
        // "extend1" goes through putObject because AppInfoStore.locked is a Boolean, not a
        // String. "extend2" is a fixed literal.
        TrackEvent.create("Startup").putObject(
                "extend1", AppInfoStore.locked
            ).putString("extend2", "4.2.8").submit()
    }

}
