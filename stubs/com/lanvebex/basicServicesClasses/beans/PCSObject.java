package com.lanvebex.basicServicesClasses.beans;

import java.util.*;
import jakarta.json.*;

public class PCSObject {
}
