package hik.common.os.hpnetsdk.record

import java.util.Calendar

/**
 * record file
 */
class HPNetRecordFile(var startTime: Calendar?, var endTime: Calendar?, var type: Int)
