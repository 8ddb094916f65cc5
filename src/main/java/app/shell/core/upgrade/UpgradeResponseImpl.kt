/*
 * A plain model of the server response: a status code and an optional latest package.
 */
package app.shell.core.upgrade

/**
 * The asset server's upgrade.json: {"code":200,"data":{"latest":{...}}}.
 */
class UpgradeResponseImpl {
    var code: Int = 0
    var data: Data? = null

    class Data {
        var latest: PackageUpgradeContext? = null
    }
}
