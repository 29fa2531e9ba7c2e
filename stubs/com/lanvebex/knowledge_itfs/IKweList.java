package com.lanvebex.knowledge_itfs;

import java.util.*;
import jakarta.json.*;

public interface IKweList {
    IKweValue GetItem(int arg0);
    int GetSize();
    void InsertItem(int arg0, IKweValue arg1);
}
