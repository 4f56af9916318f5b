package cn.com.talvevo.pki.core.entity.policy;

/**
 * 校验处理接口
 * 
 */
public interface IValidate {
	/**
	 * 校验数据有效性
	 * 
	 * @param param
	 *            待校验的数据
	 */
	public void validate(Object param);
}
