/*
 * Stand-in for the host SDK's marker of a service API.
 */
package com.bytedance.ttgame.tob.framework.service.annotation

interface IService
