/*
 * An immutable init result that is made only through the companion factories. isSuccess and
 * isInitialized both return the success flag, and isFinished is always true.
 */
package app.sdk

/**
 * The outcome of one SDK initialization scene. Every result is an ended one, failed ones too.
 */
class SdkResult private constructor(private val success: Boolean, val message: String = "") {
	fun isSuccess() = success

	fun isInitialized() = success

	fun isFinished() = true

	override fun toString() = "SdkResult(success=$success, message=$message)"

	companion object {
		fun success() = SdkResult(true)

		fun fail(message: String) = SdkResult(false, message)

		/**
		 * The Throwable only supplies the default message text.
		 */
		fun fail(error: Throwable, message: String = error.toString()) = SdkResult(false, message)

		fun create(isSuccess: Boolean, message: String = "") = SdkResult(isSuccess, message)

		fun fromStatus(isSuccess: Boolean) = create(isSuccess)

		/**
		 * The default result is a plain success with no message.
		 */
		fun defaultResult() = success()
	}
}
