// Part of the knowledge (BL) stand-in: a list value. Positions start at 1 (GetItem(1) is the first
// item); a position outside 1..size gives null. It is also the instance a List value holds.
package com.lanvebex.knowledge_itfs;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

class KweList implements IKweList, IKweInstance {
    private final List<IKweValue> items = new ArrayList<>();

    @Override
    public IKweValue GetItem(int position) {
        return position >= 1 && position <= items.size() ? items.get(position - 1) : null;
    }

    @Override
    public int GetSize() {
        return items.size();
    }

    @Override
    public void InsertItem(int position, IKweValue value) {
        items.add(Math.max(0, Math.min(position - 1, items.size())), value);
    }

    @Override
    public IKweType getType() {
        return KweType.find("List");
    }

    /** A list has no named values. */
    @Override
    public IKweValue getValue(Context context, String name) {
        return null;
    }

    /** A list has no named values; nothing is set. */
    @Override
    public void setValue(Object context, String name, IKweValue value) {
    }

    @Override
    public String toString() {
        List<String> out = new ArrayList<>();
        items.forEach(v -> out.add(String.valueOf(v)));
        return String.join(",", out);
    }
}
