// Stands in for the platform's knowledge list value; positions start at 1.
package com.lanvebex.knowledge_itfs;

public interface IKweList {
    IKweValue GetItem(int arg0);
    int GetSize();
    void InsertItem(int arg0, IKweValue arg1);
}
