/*
 * Lists the result codes an API reply can carry, each bound to a fixed short value; no code uses
 * 3. isMatch compares that value with f.a(o).shortValue(), letting the enum be matched against an
 * object rather than only another constant.
 */
package syvino.entities.api;

import syvino.a.a_2;
import syvino.a.f.f;

public enum ApiResultCode implements a_2<Short> {
    Unknown((short)-1),
    Success((short)0),
    InvalidRequest((short)1),
    ServerError((short)2),
    InvalidCredentials((short)4),
    ValidationError((short)5),
    UserNameInvalidLength((short)6),
    UserNameInvalidCharacters((short)7),
    UserNameInvalidWords((short)8),
    UserNameIsTaken((short)9),
    UserNamePasswordAreSame((short)10),
    EmailAddressIsTaken((short)11),
    EmailInvalidCharacters((short)12),
    EmailInvalidWords((short)13),
    PasswordInvalidLength((short)14),
    PasswordInvalidCharacters((short)15),
    Unvalidated((short)16),
    AuthenticationFailure((short)17),
    SuspiciousActivity((short)18),
    AlreadyPlayedCompetition((short)19);

    private final short value;

    private ApiResultCode(short value) {
        this.value = value;
    }

    public final short getValue() { return this.value; }

    @Override
    public final boolean isMatch(Object o) {
        // For an object whose value converts to 5, only ValidationError matches.
        return (this.value == f.a(o).shortValue());
    }
}
