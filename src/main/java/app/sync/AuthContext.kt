package app.sync

/**
 * The signed-in account binding that a user-data replica and its requests are made for.
 */
interface AuthContext
