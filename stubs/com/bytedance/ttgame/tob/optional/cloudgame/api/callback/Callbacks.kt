/*
 * Stand-ins for the cloud game component's callbacks and message types.
 */
package com.bytedance.ttgame.tob.optional.cloudgame.api.callback

interface CloudGameLoginCallback

interface CloudGameGetGPTokenCallback

interface CloudGamePayCallback

class CloudGameLoginInfo

class GameCustomMessage

interface MessageCallback

interface MessageHandler
