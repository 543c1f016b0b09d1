/*
 * A subtype of ClassNamesSource that declares no members of its own.
 */
package com.mivorio.dev660614.app731154;

public interface ExtendedClassNamesSource extends ClassNamesSource {
}
