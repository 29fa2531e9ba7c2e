// Stands in for the platform's knowledge list value; positions start at 1.
package com.lanvebex.knowledge_itfs;

public interface IKweList {
    IKweValue GetItem(int position);
    int GetSize();
    void InsertItem(int position, IKweValue value);
}
