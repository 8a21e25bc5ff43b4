/*
 * Four outcomes, with NotEnd marking a game still in progress.
 */
package com.syvotor.oppogobang;

/// 对局结果
public enum ChessboardEndType {
    NotEnd,
    BlackWin,
    WhiteWin,
    Tie,
}
