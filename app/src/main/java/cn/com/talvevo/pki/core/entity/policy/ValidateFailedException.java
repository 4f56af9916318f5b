/*
 * Unchecked exception thrown by PolicySet.validatePolicy when the named policy is missing or
 * cannot validate. Each of its four constructors forwards to RuntimeException.
 */
package cn.com.talvevo.pki.core.entity.policy;

public class ValidateFailedException extends RuntimeException{
  
	private static final long serialVersionUID = 2910852620691198786L;

    public ValidateFailedException()
    {
    }
    public ValidateFailedException(String message)
    {
        super(message);
    }
    public ValidateFailedException(Throwable cause)
    {
        super(cause);
    }
    public ValidateFailedException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
