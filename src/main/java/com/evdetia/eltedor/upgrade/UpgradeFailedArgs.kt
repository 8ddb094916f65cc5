/*
 * Carries why an upgrade failed, as a FailedReason, plus an optional extra of any type. The
 * companion's factories build it, and each fixes the reason except failed and unzipReportFailed,
 * which take it from the caller.
 */
package com.evdetia.eltedor.upgrade

class UpgradeFailedArgs(val reason: FailedReason, val extra: Any?) {

    enum class FailedReason {
        CheckVersionFailed,
        DownloadFailed,
        ResolveDirFailed,
        UnzipFailed,
        CheckReportFail,
        UpdateFailed,
    }

    companion object {

        fun failed(reason: FailedReason, extra: Any? = null): UpgradeFailedArgs {
            return UpgradeFailedArgs(reason, extra)
        }

        fun checkVersionFailed(extra: Any?): UpgradeFailedArgs {
            return failed(FailedReason.CheckVersionFailed, extra)
        }

        fun downloadFailed(extra: Any?): UpgradeFailedArgs {
            return failed(FailedReason.DownloadFailed, extra)
        }

        fun resolveDirFailed(extra: Any?): UpgradeFailedArgs {
            return failed(FailedReason.ResolveDirFailed, extra)
        }

        /**
         * Passes the caller's reason through unchanged, so it may carry UnzipFailed,
         * CheckReportFail or any other reason.
         */
        fun unzipReportFailed(reason: FailedReason, extra: Any?): UpgradeFailedArgs {
            return failed(reason, extra)
        }

    }

}
