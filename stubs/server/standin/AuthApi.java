package standin;

/** Part of the backend stand-in: real-name authentication and the OCR service (issue 4). */
class AuthApi {

    static void register(StandInServer server) {
    }
}
