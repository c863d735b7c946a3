package org.brirelia.presentation.ui.activities.login.exaption;

/**
 * Класс исключений при ошибке авторизации
 */
public class BadAutorizationExaption extends RuntimeException
{
	/**
	 * Unchecked, so callers need not declare or catch it.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 */
	public BadAutorizationExaption()
	{
		super();
	}

	/**
	 * Constructor
	 * @see java.lang.Throwable#Throwable(java.lang.String)
	 */
	public BadAutorizationExaption(String string)
	{
		super(string);
	}
}
