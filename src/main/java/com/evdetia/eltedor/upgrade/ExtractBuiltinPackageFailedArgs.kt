/*
 * Carries the outcome of a built-in package extraction as a reason code plus an optional untyped
 * payload.
 */
package com.evdetia.eltedor.upgrade

class ExtractBuiltinPackageFailedArgs(val reason: FailedReason, val extra: Any?) {

    enum class FailedReason {
        /**
         * Success is one of these reasons, so this type does not always mean a failure.
         */
        Success,
        BadConfig,
        UnzipFailed,
        CheckReportFail,
        UpdateFailed,
        Exception,
    }

    companion object {

        fun create(reason: FailedReason, extra: Any? = null): ExtractBuiltinPackageFailedArgs {
            return ExtractBuiltinPackageFailedArgs(reason, extra)
        }

    }

}
