package com.lanvebex.platform.restServices;

import java.util.*;
import jakarta.json.*;
import jakarta.ws.rs.WebApplicationException;

public class JsonWebApplicationException extends WebApplicationException {
}
