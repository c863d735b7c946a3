/*
 * Classifies a raw server response into a ResultReason by plain substring checks.
 */
package org.brirelia.presentation.ui.web;

import org.brirelia.presentation.ui.web.params.ResultReason;

public class ResponceParser {

  protected static final String EMPTY_RESULT = "{}";
  protected static final String ON_BAD_REQUEST = "\"reason\":\"server_error\"";
  protected static final String ON_OK = "\"result\":\"ok\"";

  /**
   * Order matters: a body containing {} anywhere, such as {"result":"ok","data":{}}, returns
   * EMPTY_RESULT, and no match returns null.
   */
  public static ResultReason parseResponce(String response) {
    if (response.contains(EMPTY_RESULT))
      return ResultReason.EMPTY_RESULT;
    if (response.contains(ON_BAD_REQUEST))
      return ResultReason.BAD_REQUEST;
    if (response.contains(ON_OK))
      return ResultReason.OK;
    return null;
  }
}
