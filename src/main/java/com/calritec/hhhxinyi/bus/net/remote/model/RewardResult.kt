package com.calritec.hhhxinyi.bus.net.remote.model

import com.calritec.hhhxinyi.bus.net.model.BaseVm

/**
 * Answer of the task-reward request. Callers only need the success itself, so no field is read.
 */
class RewardResult : BaseVm()
