/*
 * Empty base type; it declares no fields or methods of its own.
 */
package com.renralix.base;

public class BaseModel  {
	
}
