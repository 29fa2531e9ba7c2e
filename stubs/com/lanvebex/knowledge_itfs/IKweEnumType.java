// Stands in for the platform's knowledge enumeration type (a marker; the BL data here declares none).
package com.lanvebex.knowledge_itfs;

public interface IKweEnumType {
}
