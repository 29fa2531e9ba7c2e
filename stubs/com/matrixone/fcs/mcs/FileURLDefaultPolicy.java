package com.matrixone.fcs.mcs;

import java.util.*;
import jakarta.json.*;

public class FileURLDefaultPolicy {
    public FileURLDefaultPolicy() {}
}
