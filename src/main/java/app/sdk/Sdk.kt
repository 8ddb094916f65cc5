/*
 * Contract for a named SDK that is initialized per scene with optional configuration.
 */
package app.sdk

import app.params.ParamStore

interface Sdk {

	/**
	 * 获取名字
	 */
	val name: String
	/**
	 * 用于启动sdk，开始初始化
	 */
	fun initialize(scene: String, configs: ParamStore?): Boolean

	/**
	 * 场景是否开启/是否需要初始化
	 */
	fun isSceneEnabled(scene: String): Boolean

}
