/*
 * Contract for endpoints that send and receive objects of one type.
 */
package com.norverix.exveritas.communication;

public interface ISocket {
    <T> T POSTone(Class<T> type, T object) throws Exception;
    <T> T POSTmany(Class<T> type, T object) throws Exception;
}
