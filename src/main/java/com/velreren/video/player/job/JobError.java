package com.velreren.video.player.job;

import com.velreren.video.api.ApiException;

/**
 * The outcome code of a job or task (e.g. "auth_success", "psc_timedout", or a server code), with
 * an optional message and the API exception behind it.
 */
public class JobError
{
  private final String code;
  private final String message;
  private final ApiException exception;

  public JobError(String code)
  {
    // Message and exception stay null, so every getter may return null.
    this(code, null, null);
  }

  public JobError(String code, String message, ApiException exception)
  {
    this.code = code;
    this.message = message;
    this.exception = exception;
  }

  public String getCode()
  {
    return this.code;
  }

  public String getMessage()
  {
    return this.message;
  }

  public ApiException getException()
  {
    return this.exception;
  }

  /**
   * Same field as getCode(); likewise getErrorMessage and getApiException return what getMessage
   * and getException return.
   */
  public String getErrorCode()
  {
    return this.code;
  }

  public String getErrorMessage()
  {
    return this.message;
  }

  public ApiException getApiException()
  {
    return this.exception;
  }

  @Override
  public String toString()
  {
    return "JobError(code=" + this.code + ", msg=" + this.message + ", exception=" + this.exception + ")";
  }
}
