/*
 * Sends one designated initialization scene to a subclass hook and passes every other scene to
 * CommonSdk. createResult calls onInitScene for the matching scene. shouldInitialize first applies
 * the parent check, then lets canFinishInit gate the designated scene. setInitResult stores a
 * result under that scene's name.
 */
package app.sdk

import app.params.ParamStore
import com.evdetia.eltedor.exception.InvalidConfigException
import com.evdetia.eltedor.sdk.InitializeScene

/**
 * SDK 初始化抽象类
 * @param sdkName
 * @param initScene SDK初始化场景枚举
 */
abstract class InitializableSdk(sdkName: String, private val initScene: InitializeScene) :
    CommonSdk(sdkName) {

    @Throws(InvalidConfigException::class)
    final override fun createResult(scene: InitializeScene, configs: ParamStore?): SdkResult? {
        return if (scene == initScene) {
            // A null from the hook becomes SdkResult.defaultResult(), so the designated scene
            // never yields null here.
            onInitScene(configs) ?: SdkResult.defaultResult()
        } else {
            super.createResult(scene, configs)
        }
    }

    /**
     * 是否需要进行初始化操作
     */
    final override fun shouldInitialize(scene: String): Boolean {
        //首先调用父类检查
        if (!super.shouldInitialize(scene)) {
            return false
        }
        //判断当前初始化场景是否是SDK的初始化场景
        if (InitializeScene.valueOf(scene) == initScene) {
            // The enum valueOf just above throws IllegalArgumentException for a string that is not
            // an InitializeScene constant.
            return canFinishInit()    //如果可以让SDK完成初始化执行，则执行
        }
        return true
    }

    /**
     * 初始化当前SDK核心代码
     */
    @Throws(InvalidConfigException::class)
    protected abstract fun onInitScene(configs: ParamStore?): SdkResult?

    /**
     * 这里只会返回true
     */
    protected open fun canFinishInit(): Boolean {
        return true
    }

    /**
     * 设置SDK初始化结果
     * @param isSuccess 是否初始化成功
     * @param message   初始化结果提示信息
     */
    protected fun setInitResult(isSuccess: Boolean, message: String = "") {
        putResult(initScene.name, SdkResult.create(isSuccess, message))
    }
}
