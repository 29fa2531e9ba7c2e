// Stands in for the platform's knowledge magnitude type (a marker; the BL data here declares none).
package com.lanvebex.knowledge_itfs;

public interface IKweMagnitude {
}
