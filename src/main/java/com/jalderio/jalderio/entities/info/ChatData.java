/*
 * Declares no methods; a type implements it only to be marked as ChatData.
 */
package com.jalderio.jalderio.entities.info;

public interface ChatData {
}
