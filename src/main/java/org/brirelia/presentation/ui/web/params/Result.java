/*
 * Pairs a ResultReason with an optional payload of type T.
 */
package org.brirelia.presentation.ui.web.params;

public class Result<T> {

  public final static int SUCCESS = 0;
  private ResultReason reason;
  private T data;

  public Result() {}

  public Result(ResultReason reason, T data) {
    this.reason = reason;
    this.data = data;
  }

  public T getData() {
    return this.data;
  }

  public ResultReason getReason() {
    return this.reason;
  }

  /**
   * Shows only whether data is null, never the payload itself.
   */
  @Override
  public String toString() {
    return "reason:" + reason + ", data==null:" + (data == null);
  }
}
