package com.xd.scan.transcend.bean

/**
 * Answer of the car recognition: candidate models, best first.
 */
data class CarIdentyResponse(
    var log_id: Long = 0,
    var color_result: String? = null,
    var result: List<Car>? = null,
    var error_code: Int? = null,
    var error_msg: String? = null
) {
    data class Car(var name: String? = null, var score: Double = 0.0, var year: String? = null)
}
