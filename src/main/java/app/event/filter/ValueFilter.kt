package app.event.filter

/**
 * 过滤器是校验eventArgs中Value的规则
 * 规则：
 * 满足条件则为true；不满足则为false
 */
interface ValueFilter {
	/**
	 * Returns true only when the value meets this filter's rule; the value is never null.
	 */
	fun accept(value: Any): Boolean
}
