/*
 * Unchecked exception for a cancelled task; each constructor passes its message and cause straight
 * to RuntimeException.
 */
package com.tordalia.app.map;

public class TaskCanceledException  extends RuntimeException{

	private static final long serialVersionUID = -851226480904538252L;
	
	public TaskCanceledException()
	{
	}

	public TaskCanceledException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public TaskCanceledException(String detailMessage)
	{
		super(detailMessage);
	}

	public TaskCanceledException(Throwable throwable)
	{
		super(throwable);
	}

}
