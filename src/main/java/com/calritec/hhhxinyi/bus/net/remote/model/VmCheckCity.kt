package com.calritec.hhhxinyi.bus.net.remote.model

import com.calritec.hhhxinyi.bus.net.model.BaseVm

/**
 * Answer of the city lookup. No caller reads a field of it.
 */
class VmCheckCity : BaseVm()
