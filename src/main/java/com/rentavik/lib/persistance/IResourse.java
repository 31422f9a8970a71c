/*
 * Generic lookup that returns a resource of type T by its name.
 */
package com.rentavik.lib.persistance;

public interface IResourse<T> {
	T getResource(String resourseName);
}
