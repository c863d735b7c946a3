/*
 * Lists outcome codes for web and location operations, each giving a fixed lowercase text through
 * getString.
 */
package org.brirelia.presentation.ui.web.params;

/**
 * Of these, ResponceParser produces only EMPTY_RESULT, BAD_REQUEST and OK. The text from getString
 * need not match the constant name: IO_EXEPTION gives connection_problem.
 */
public enum ResultReason {

  IO_EXEPTION {
    @Override
    public String getString() {
      return "connection_problem";
    }
  },
  BAD_REQUEST {
    @Override
    public String getString() {
      return "bad_request";
    }
  },
  EMPTY_RESULT {
    @Override
    public String getString() {
      return "empty_result";
    }
  },
  PARSING_ERROR {
    @Override
    public String getString() {
      return "parsing_error";
    }
  },
  OK {
    @Override
    public String getString() {
      return "ok";
    }
  },
  CLEAR_RAM_CACHE {
    @Override
    public String getString() {
      return "clear_ram_cache";
    }
  },
  INVALID_DATA {
    @Override
    public String getString() {
      return "invalid_data";
    }
  },
  LOCATION_PROVIDERS_DISABLED {
    @Override
    public String getString() {
      return "location_providers_disabled";
    }
  },
  GET_LOCATION_TIMEOUT {
    @Override
    public String getString() {
      return "get_location_timeout";
    }
  },
  LOCATION_NULL {
    @Override
    public String getString() {
      return "location_null";
    }
  };

  /**
   * Abstract, so each constant must supply its own body; a new constant without one will not
   * compile.
   */
  public abstract String getString();
}
